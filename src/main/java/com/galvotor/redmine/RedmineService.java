package com.galvotor.redmine;

/**
 * The Redmine issue tracker's API, as Redmine holds it. The app builds no Redmine client and
 * calls nothing on it yet.
 */
public interface RedmineService {
}
