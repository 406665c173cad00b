package com.vk.lists;

/** Builds a PaginationHelper and binds it to a paginated list. */
public final class PaginationUtils {

    private PaginationUtils() {
    }

    public static PaginationHelper build(PaginationHelper.Builder builder, RecyclerPaginatedView view) {
        return builder.build(view);
    }

    public static ListPaginator build(ListPaginator.Builder builder, RecyclerPaginatedView view) {
        return builder.build(view);
    }

    /** Builds the paginator and binds it to the list, which asks for the first page at once. */
    public static ListPaginator attach(ListPaginator.Builder builder, RecyclerPaginatedView view) {
        return builder.build(view);
    }

    /** [attach] under the name some screens give it. */
    public static ListPaginator bind(ListPaginator.Builder builder, RecyclerPaginatedView view) {
        return attach(builder, view);
    }
}
