/*
 * Plain data holder of a post's id and its like count.
 */
package com.galvotor.api.dto;

public class PostLikeDTO {
    public long postId;
    public int likeCount;
    /** Whether the signed-in user likes the post. */
    public boolean liked;
}
