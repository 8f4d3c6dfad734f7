package ru.pelvaFen.net.entities;

/**
 * The warning block of an images response.
 */
public class Warning {
}
