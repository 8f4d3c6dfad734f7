package com.yandex.mobile.ads.impl

/** Makes a custom view no other factory makes. */
class DivCustomAdapter
