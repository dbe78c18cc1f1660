package com.cmic.sso.sdk.utils.codec;

import java.io.IOException;

/**
 * Thrown by {@link BlockStreamCodec#writeBlock} when the source has no more input: it ends the
 * block loop of {@link BlockStreamCodec#transform} and leads to the trailer.
 */
public class EndOfBlockException extends IOException {
}
