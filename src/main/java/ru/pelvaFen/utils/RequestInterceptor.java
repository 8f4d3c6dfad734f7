package ru.pelvaFen.utils;

import ru.pelvaFen.net.intercepters.QueryInterceptor;

/** The app's common query parameters (QueryInterceptor), for clients built outside HttpHelper. */
public class RequestInterceptor extends QueryInterceptor {
}
