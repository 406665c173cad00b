/*
 * Base for an avatar bitmap tagged with its processing stage. Subclasses supply the bitmap and
 * decide what release frees, while the stage is fixed at construction.
 */
package com.vk.avatar.api.postprocessor.bitmap;

import android.graphics.Bitmap;

public abstract class AvatarBitmap {
    public final Type type;

    public enum Type {
        SOURCE,
        SCALED,
        CUTOUT,
        RESULT;

        Type() {
        }

        public static final Type[] allTypes() {
            return new Type[]{SOURCE, SCALED, CUTOUT, RESULT};
        }
    }

    public AvatarBitmap(Type type) {
        this.type = type;
    }

    public abstract Bitmap getBitmap();

    public final Type getType() {
        return this.type;
    }

    public abstract void release();
}
