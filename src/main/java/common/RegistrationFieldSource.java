package common;

import com.vk.stat.sak.scheme.SchemeStatSak;

/**
 * A value that a registration event reports as one of its fields.
 */
public interface RegistrationFieldSource {
    SchemeStatSak.RegistrationFieldItem toRegistrationField();
}
