package com.galtedex.meditationmode.model;

/**
 * One Lottie animation offered for the lock screen: its JSON url, a caption and its use count.
 */
public class LottieAnim {
    public long id;
    public String lottieUrl;
    public String text;
    public int hot;

    public long getId() {
        return id;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public String getText() {
        return text;
    }

    public int getHot() {
        return hot;
    }
}
