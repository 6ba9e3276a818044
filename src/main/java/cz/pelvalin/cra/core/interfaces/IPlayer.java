package cz.pelvalin.cra.core.interfaces;

/**
 * Video player skeleton.
 */
public interface IPlayer {
}
