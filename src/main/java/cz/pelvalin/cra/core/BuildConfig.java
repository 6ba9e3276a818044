package cz.pelvalin.cra.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
