package xsna;

import com.vk.stat.sak.scheme.SchemeStatSak;

/**
 * A value that a registration event reports as one of its fields.
 */
public interface RegistrationFieldItemSource {
    SchemeStatSak.RegistrationFieldItem toRegistrationFieldItem();
}
