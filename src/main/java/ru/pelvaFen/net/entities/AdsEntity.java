package ru.pelvaFen.net.entities;

/**
 * One entry of the adMob.php response.
 */
public class AdsEntity {
}
