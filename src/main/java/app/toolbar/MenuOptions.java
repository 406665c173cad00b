package app.toolbar;

/**
 * The options of one side's menu in a {@link MenuBinding}.
 */
public interface MenuOptions {
}
