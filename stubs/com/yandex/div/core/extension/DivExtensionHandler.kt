// Stand-in for com.yandex.div.core.extension.DivExtensionHandler of the design renderer (the maker's,
// not fetched): an extension a renderer's configuration carries.
package com.yandex.div.core.extension

interface DivExtensionHandler
