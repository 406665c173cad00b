package xsna;

import com.vk.dto.common.id.UserId;

/** Who is signed in. */
public interface AuthSession {
    UserId getUserId();
}
