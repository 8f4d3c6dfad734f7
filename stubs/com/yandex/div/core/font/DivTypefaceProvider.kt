// Stand-in for com.yandex.div.core.font.DivTypefaceProvider of the design renderer (the maker's, not
// fetched): what gives a design's texts their typeface.
package com.yandex.div.core.font

interface DivTypefaceProvider
