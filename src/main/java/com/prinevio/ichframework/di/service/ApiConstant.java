/*
 * Holds the relative routes behind the web service calls. Entries with {name} slots are filled by
 * Retrofit @Path parameters of the same name, while entries with %s slots are Java format patterns
 * that must be expanded before use. No route starts with a slash, so Retrofit resolves each one
 * under the base URL's path rather than from the host root.
 */
package com.prinevio.ichframework.di.service;

public class ApiConstant {

    public static final String getPlanOfCareMD = "v2/medicalsummary/careplan";
    public static final String planOfCareTemplateMD = "v2/medicalsummary/careplan/provisioned";
    public static final String addGoalToProblem = "v2/medicalsummary/careplan";
    public static final String carePlanProblemSort = "v2/medicalsummary/careplansort/{problemId}";
    public static final String carePlanGoalSort = "v2/medicalsummary/careplansort/{problemId}/{goalId}";
    public static final String carePlanTaskSort = "v2/medicalsummary/careplansort/{problemId}/{goalId}/{taskId}";
    public static final String inspirational_msg_route = "v2/dashboard/careplan/message/inspirational";
    public static final String dashboard_get_guidance_tips_route = "v2/guidance/last";
    public static final String dashboard_tiles_route = "v2/dashboard_v2";
    public static final String dashboard_vital_route = "v2/vitals?activedaywindow=30";

    public static final String filterRecipients = "v2/chat/filter/recipients";
    public static final String msgThread = "v2/chat/{msgId}/";
    public static final String participants = "v2/chat/info/{threadId}";
    public static final String login = "v2/login";
    public static final String statusUpdateRoute = "v2/careplan/%s/%s/%s/updateStatus";
    public static final String msgComments = "v2/chat/message";
    public static final String readMsg = "v2/chat/meta/{id}";
    public static final String deleteMsg = "v2/chat/{id}";
    public static final String forwardMsg = "v2/chat/forward/{msgId}";
    public static final String forwardThread = "v2/chat/forward";

    public static final String carePlanNoteRoute = "v2/careplan/%s/%s/%s/comment";

    public static final String chat_filter_msg_test_route_v2 = "v2/chat";

    public static final String labs_graph_detailed_route = "v2/graph/detailed";
    public static final String contact = "v2/contact";

    public static final String carePlan = "v2/medicalsummary/careplan";
    /**
     * The single %s takes a whole query string, e.g. formatting with "id=7" gives
     * v2/careplan?id=7.
     */
    public static final String planOfCare = "v2/careplan?%s";

}
