/*
 * Enumerates three photo shapes; allValues returns them in declaration order.
 */
package com.vk.dto.newsfeed;

public enum EntryPhotoStyle
{
    Circle, 
    Square, 
    Squircle;
    
    public static final EntryPhotoStyle[] allValues() {
        return new EntryPhotoStyle[] { EntryPhotoStyle.Circle, EntryPhotoStyle.Square, EntryPhotoStyle.Squircle };
    }
}
