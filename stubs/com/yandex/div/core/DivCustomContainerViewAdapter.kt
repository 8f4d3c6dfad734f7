// Stand-in for com.yandex.div.core.DivCustomContainerViewAdapter of the design renderer (the maker's,
// not fetched): what makes the views of a design's custom containers.
package com.yandex.div.core

interface DivCustomContainerViewAdapter
