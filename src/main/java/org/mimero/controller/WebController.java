package org.mimero.controller;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Downloads the pages of a forum topic.
 */
public class WebController {

    /**
     * The address of one page of a topic: the base address, given without its page suffix, plus
     * that suffix, e.g. ".../topic123" and 5 give ".../topic123page5".
     */
    public static String addPrefix(String baseURL, int page) {
        return baseURL + "page" + page;
    }

    /**
     * Returns the text of the page, decoded by the charset that the response names, or UTF-8 when
     * it names none.
     */
    public static String getPage(String url) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
