package com.yandex.mobile.ads.impl

/**
 * Something an ad's link offers besides opening its URL (its handler is picked by its kind).
 */
interface Action
