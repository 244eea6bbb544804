package com.galtedex.meditationmode.model;

import java.util.List;

/**
 * One page of Lottie animations.
 */
public class LottieAnimModel {
    public List<LottieAnim> content;
    public int number;
    public int totalPages;

    public List<LottieAnim> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
