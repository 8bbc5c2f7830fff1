/*
 * Holds the state of a post form: the post being edited, the Janrain providers offered, and which
 * provider names the user has ticked, keyed by name.
 */
package com.galvotor.viewhelpers;

import com.galvotor.db.models.JanrainProvider;
import com.galvotor.db.models.Post;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostFormData {
    private Post post;
    private List<JanrainProvider> providers;
    private Map<String, Boolean> checkedProviders = new HashMap<String, Boolean>();

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public List<JanrainProvider> getProviders() {
        return providers;
    }

    public void setProviders(List<JanrainProvider> providers) {
        this.providers = providers;
    }

    /**
     * Linear search by exact name that returns null when none matches. setProviders must be called
     * first, or the loop throws NullPointerException.
     */
    public JanrainProvider getProviderByName(String name) {
        for (JanrainProvider provider : providers) {
            if (provider.getName().equals(name))
                return provider;
        }

        return null;
    }

    public void checkProvider(String name, boolean isChecked) {
        checkedProviders.put(name, isChecked);
    }

    public boolean isProviderChecked(String name) {
        Boolean isChecked = checkedProviders.get(name);
        // Names never passed to checkProvider count as unchecked.
        return isChecked == null ? false : isChecked;
    }
}
