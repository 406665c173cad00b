package com.vk.stat.sak.scheme

/**
 * The statistics scheme of the sign-in and sign-up flows (SAK): the screens events happen on and
 * the fields a registration event carries.
 */
class SchemeStatSak {

    enum class EventScreen {
        NOWHERE,
        OAUTH_ESIA,
        REGISTRATION_CONNECT_GMAIL,
        REGISTRATION_CONNECT_OK,
        REGISTRATION_IMPORT_CONTACTS,
        REGISTRATION_LIST_ADDRESS_BOOK,
        REGISTRATION_LIST_CONTACTS_GMAIL,
        REGISTRATION_LIST_FRIENDS_OK,
        REGISTRATION_PHOTO,
        REGISTRATION_SUBJECTS
    }

    /**
     * One field of a registration event: which field, its value before and after the step, and
     * the value the step reports.
     */
    data class RegistrationFieldItem(
        val name: Name,
        val startValue: String,
        val endValue: String,
        val value: String
    ) {
        enum class Name {
            VERIFICATION_TYPE,
            VERIFICATION_FLOW,
            VERIFICATION_FACTOR_NUMBER
        }
    }

    /** A registration step's event: what went wrong at the step. */
    class TypeRegistrationItem {
        enum class EventType {
            CONNECT_OK_FAILED,
            CONNECT_GMAIL_FAILED,
            IMPORT_CONTACTS_FAILED
        }
    }
}
