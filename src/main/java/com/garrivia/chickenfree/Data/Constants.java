/*
 * Compiled deep-link patterns for picking a route and pulling its argument out of a link. Each
 * pattern is a literal "/name/" match, compiled once when the class loads. Splitting a link on one
 * leaves the text before the segment at index 0 and everything after it at index 1.
 */
package com.garrivia.chickenfree.Data;

import java.util.regex.Pattern;

/**
 * Deep-link patterns. Each one matches the path segment of a link of the app's link host, so that
 * split(url)[1] is what follows it: for example Recipe_pattern.split(".../recipe/abc") gives
 * "abc" at index 1.
 */
public class Constants {

    public static final Pattern Recipe_pattern = segment("recipe");
    /**
     * The trailing slash keeps the two category patterns apart. "/recipecategory/" never occurs
     * inside ".../recipecategory2/x", so each link matches only its own pattern. The same holds
     * for recipesearch and recipesearchnative, openurl and openurl2, speak and speakwithcallback,
     * and share and newshare.
     */
    public static final Pattern Category_pattern = segment("recipecategory");
    public static final Pattern Category_pattern2 = segment("recipecategory2");
    public static final Pattern makeoffline_pattern = segment("makeoffline");
    public static final Pattern deleteoffline_pattern = segment("deleteoffline");
    public static final Pattern youtube_pattern = segment("youtubeplayer");
    public static final Pattern Search_pattern = segment("recipesearch");
    public static final Pattern Search_pattern_native = segment("recipesearchnative");
    public static final Pattern Catlist_pattern = segment("catlist");
    public static final Pattern Referrer_URL_pattern = segment("referralurl");
    public static final Pattern SHareURL_pattern = segment("share");
    public static final Pattern NewSHareURL_pattern = segment("newshare");
    public static final Pattern URL_pattern = segment("openurl");
    public static final Pattern URL_pattern2 = segment("openurl2");
    public static final Pattern URLExternal_pattern = segment("openurlexternally");
    public static final Pattern Chrometab_pattern = segment("openchrometab");
    public static final Pattern sethomeparams_pattern = segment("sethomeparams");
    public static final Pattern speak_pattern = segment("speak");
    public static final Pattern speak_withcallback_pattern = segment("speakwithcallback");
    public static final Pattern listen_pattern = segment("listennew");
    public static final Pattern imageuploadURL = segment("imageuploads");
    public static final Pattern openonwatch_pattern = segment("openonwatch");
    public static final Pattern printRecipe_pattern = segment("printRecipe");
    public static final Pattern uploadrecipeimage_pattern = segment("uploadrecipeimage");

    /**
     * Pattern.quote makes the whole "/name/" literal, so no character of the name is read as regex
     * syntax. The slashes on both sides stop a name from matching as the prefix of a longer
     * segment: "/speak/" is not found in ".../speakwithcallback/x".
     */
    private static Pattern segment(String name) {
        return Pattern.compile(Pattern.quote("/" + name + "/"));
    }
}
