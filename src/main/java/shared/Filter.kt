package shared

/** What a market goods list asks of the page filter over its goods: the next page, once its end shows. */
sealed class Filter {
    object NextPage : Filter()
}
