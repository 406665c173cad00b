package shared;

/** One of the values a list filter can take. */
public interface FilterOption {
}
