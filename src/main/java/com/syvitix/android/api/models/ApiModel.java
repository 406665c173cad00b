package com.syvitix.android.api.models;

/**
 * Base of the models the API's answers are parsed into.
 */
public abstract class ApiModel {
}
