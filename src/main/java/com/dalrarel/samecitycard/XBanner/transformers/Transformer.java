/*
 * Twelve named constants for choosing a page transition effect, each with the ordinal given by its
 * position.
 */
package com.dalrarel.samecitycard.XBanner.transformers;

/*
各种 ViewPage 的变换效果
*/


public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom
}
