package org.mimero.controller.entity;

import org.mimero.model.StoryDTO;

/**
 * The part of a post that belongs to one story: where the story's name was matched, by which
 * regex, and the text after it.
 */
public class Paragraph {

    StoryDTO story;
    String regex;
    Integer matchingNameStart;
    Integer matchingNameEnd;
    String paragraph;

    public StoryDTO getStory() {
        return story;
    }

    public String getRegex() {
        return regex;
    }

    public Integer getMatchingNameStart() {
        return matchingNameStart;
    }

    public Integer getMatchingNameEnd() {
        return matchingNameEnd;
    }

    public String getParagraph() {
        return paragraph;
    }

    public void setStory(StoryDTO story) {
        this.story = story;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setMatchingNameStart(Integer matchingNameStart) {
        this.matchingNameStart = matchingNameStart;
    }

    public void setMatchingNameEnd(Integer matchingNameEnd) {
        this.matchingNameEnd = matchingNameEnd;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }
}
