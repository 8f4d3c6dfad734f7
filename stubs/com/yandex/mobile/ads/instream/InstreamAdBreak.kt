// Stand-in for the ad SDK's public instream ad break (com.yandex.mobile.ads.instream): one break of an ad.
package com.yandex.mobile.ads.instream

interface InstreamAdBreak
