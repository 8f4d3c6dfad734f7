package ru.pelvaFen.net.responses;

public class SyncFavRes {
}
