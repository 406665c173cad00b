package common

/** An item of a super app section that takes one column of a row instead of the whole row. */
interface CompactSectionItem
