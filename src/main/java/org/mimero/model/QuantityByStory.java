/*
 * Pairs a StoryDTO with an Integer quantity. It is a plain holder, not a CRecord, so it has no SQL
 * representation.
 */
package org.mimero.model;

public class QuantityByStory {
    
    StoryDTO story;
    Integer quantity;

    public StoryDTO getStory() {
        return this.story;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public void setStory(StoryDTO story) {
        this.story = story;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public QuantityByStory() {
    }

    /**
     * Stores the story reference as given, and any change made to that StoryDTO afterwards is seen
     * here too.
     */
    public QuantityByStory(StoryDTO story, Integer quantity) {
        this.story = story;
        this.quantity = quantity;
    }    
    
    
}
