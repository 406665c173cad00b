package xsna

/** What the goods feature works with. */
class GoodsDependencies(val repository: MarketGoodsRepository = MarketGoodsRepository())
