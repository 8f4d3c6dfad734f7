// Stand-in for com.yandex.div2.DivData of the design renderer (the maker's, not fetched): a parsed
// design, known by its log id.
package com.yandex.div2

data class DivData(val logId: String)
