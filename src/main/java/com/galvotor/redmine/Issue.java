/*
 * A plain issue record for a Redmine tracker. autoBug fills one in for an Android exception: it
 * prefixes the subject and sets the fixed auto-bug project id and the default assignee id.
 */
package com.galvotor.redmine;

public class Issue {

    public long projectId;
    public String subject;
    public String description;
    public long assignedToId;

    private static final int AUTO_BUGS_PROJECT_ID = 91;
    private static final long DEFAULT_USER_ID = 53;

    public static Issue autoBug(String subject, String description) {
        Issue issue;

        issue = new Issue();
        issue.projectId = AUTO_BUGS_PROJECT_ID;
        issue.subject = "Android Exception - " + subject;
        issue.description = description;
        issue.assignedToId = DEFAULT_USER_ID;

        return issue;
    }

}
