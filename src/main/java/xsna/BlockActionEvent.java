package xsna;

import com.vk.catalog2.core.blocks.UIBlock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.CatalogEvent;

/** A tap on the action of [block], with the action's [payload] where it has one. */
public final class BlockActionEvent implements CatalogEvent {
    public final UIBlock block;
    public final Object payload;

    public BlockActionEvent(UIBlock block, Object payload) {
        this.block = block;
        this.payload = payload;
    }

    /** The form with the payload left out when bit 2 of [mask] is set. */
    public BlockActionEvent(UIBlock block, Object payload, int mask, DefaultConstructorMarker marker) {
        this(block, (mask & 2) != 0 ? null : payload);
    }
}
