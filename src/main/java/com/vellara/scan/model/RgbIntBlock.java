/*
 * int[] image block preset to three channels; data and size stay unset until assigned.
 */
package com.vellara.scan.model;

public class RgbIntBlock extends DataBlock<int[]> {
    public RgbIntBlock() {
        channels = 3;
    }
}
