/*
 * Declares every endpoint as a Retrofit method whose path resolves against the configured base
 * URL. Galvotor builds the implementation, and its call adapter makes each method execute at once.
 * Map bodies go out as JSON with their keys as written, while DTO bodies and replies use the
 * snake_case field mapping. Form methods send url-encoded fields, and multipart methods send one
 * part per map entry.
 */
package com.galvotor.api;

import com.galvotor.api.dto.ActionDTO;
import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.CreativeDTO;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.dto.FeatureDTO;
import com.galvotor.api.dto.FlowDTO;
import com.galvotor.api.dto.FlowEventDTO;
import com.galvotor.api.dto.FlowStateDTO;
import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.dto.LeaderboardDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.dto.MeetingTimeSlotDTO;
import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.dto.MyScheduleDTO;
import com.galvotor.api.dto.NotificationDTO;
import com.galvotor.api.dto.NotificationSettingDTO;
import com.galvotor.api.dto.OnboardingUserDTO;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.dto.PostLikeDTO;
import com.galvotor.api.dto.RecommendationDTO;
import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.api.dto.UiSectionDTO;
import com.galvotor.api.dto.UserDTO;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's HTTP API. Every call runs at once: it returns the 2xx response or throws
 * GalvotorError. Paged lists answer [] past their last page; "since" takes the updated_on of the
 * last record already synced.
 */
public interface GalvotorService {

    // Sign-in and account

    @POST("sessions")
    Response<UserDTO> login(@Body Map<String, Object> loginForm);

    /**
     * The form map is serialized by Gson as given, so its keys are sent exactly as written and are
     * not run through the snake_case policy.
     */
    @POST("sign_up")
    Response<UserDTO> signUp(@Body Map<String, Object> userForm);

    /**
     * Form-encoded. The reply has no body to parse (Void), so only success or GalvotorError
     * matters.
     */
    @FormUrlEncoded
    @POST("password_resets")
    Response<Void> resetPassword(@Field("email") String email, @Field("strategy") String strategy);

    /**
     * Both values are sent as url-encoded fields exactly as given; nothing here compares them.
     */
    @FormUrlEncoded
    @PUT("user/password")
    Response<UserDTO> setPassword(@Field("password") String password, @Field("password_confirmation") String confirmation);

    @GET("onboarding/lookup")
    Response<OnboardingUserDTO> lookupByEmail(@Query("email") String email);

    @FormUrlEncoded
    @POST("janrain_auths")
    Response<JanrainAuthDTO> linkAccount(@Field("token") String janrainToken);

    /**
     * The link to remove is named by the id in the path.
     */
    @DELETE("janrain_auths/{provider_id}")
    Response<Void> unlinkAccount(@Path("provider_id") long providerId);

    @GET("janrain_auths")
    Response<List<JanrainAuthDTO>> janrainAuths();

    @GET("janrain_providers")
    Response<List<JanrainProviderDTO>> janrainProviders();

    // Conferences

    @GET("conference")
    Response<ConferenceDTO> conference();

    /**
     * The id or app id goes into the path as text. Retrofit percent-encodes it and rejects null.
     */
    @GET("conferences/{id}")
    Response<ConferenceDTO> conference(@Path("id") String idOrAppId);

    /**
     * Takes a page number only, with no since filter, unlike the content lists further down.
     */
    @GET("conferences")
    Response<List<ConferenceDTO>> conferences(@Query("page") int page);

    /**
     * Same path as upcomingConferencesByTerms, which only adds terms. A null lastStartDate is left
     * out of the query.
     */
    @GET("conferences/upcoming")
    Response<List<ConferenceDTO>> upcomingConferences(@Query("last_start_date") String lastStartDate, @Query("page") int page);

    @GET("conferences/upcoming")
    Response<List<ConferenceDTO>> upcomingConferencesByTerms(@Query("terms") String terms, @Query("last_start_date") String lastStartDate, @Query("page") int page);

    /**
     * Past counterpart of the upcoming pair, taking the same query parameters.
     */
    @GET("conferences/past")
    Response<List<ConferenceDTO>> pastConferences(@Query("last_start_date") String lastStartDate, @Query("page") int page);

    @GET("conferences/past")
    Response<List<ConferenceDTO>> pastConferencesByTerms(@Query("terms") String terms, @Query("last_start_date") String lastStartDate, @Query("page") int page);

    /**
     * Paged like conferences, with no date or terms filter.
     */
    @GET("conferences/exhibiting")
    Response<List<ConferenceDTO>> exhibitorConferences(@Query("page") int page);

    /** The conference database, gzip-compressed, sent as plain bytes. */
    @Streaming
    @GET("conferences/{id}/db")
    Response<ResponseBody> downloadDB(@Path("id") int conferenceId);

    // Conference content, paged and filtered by "since"

    @GET("users")
    Response<List<UserDTO>> users(@Query("page") int page, @Query("since") String since);

    /**
     * Page and since are both query parameters. A null since is left out of the query.
     */
    @GET("events")
    Response<List<EventDTO>> events(@Query("page") int page, @Query("since") String since);

    @GET("exhibitors")
    Response<List<ExhibitorDTO>> exhibitors(@Query("page") int page, @Query("since") String since);

    @GET("collateral")
    Response<List<CollateralDTO>> collateral(@Query("page") int page, @Query("since") String since);

    /**
     * Returns posts as PostDTO; the same PostDTO type is sent back through the multipart
     * createPost and updatePost below.
     */
    @GET("posts")
    Response<List<PostDTO>> posts(@Query("page") int page, @Query("since") String since);

    @GET("messages")
    Response<List<MessageDTO>> messages(@Query("page") int page, @Query("since") String since);

    @GET("creatives")
    Response<List<CreativeDTO>> creatives(@Query("page") int page, @Query("since") String since);

    /** Changes to apply to the local data, each processed by the Notification subclass it names. */
    @GET("notifications")
    Response<List<NotificationDTO>> notifications(@Query("page") int page, @Query("since") String since);

    /**
     * Maps are paged but take no since filter.
     */
    @GET("maps")
    Response<List<MapDTO>> maps(@Query("page") int page);

    /** Any server-given path or URL (map features, launch-screen images). */
    @Streaming
    @GET
    Response<ResponseBody> rawFeatures(@Url String path);

    /** The conference's map tiles as one zip. */
    @Streaming
    @GET("maps/tiles")
    Response<ResponseBody> mapTiles();

    // Conference content, whole

    @GET("flows")
    Response<List<FlowDTO>> flows();

    @GET("flow_states")
    Response<List<FlowStateDTO>> flowStates();

    @GET("flow_events")
    Response<List<FlowEventDTO>> flowEvents();

    @GET("notification_settings")
    Response<List<NotificationSettingDTO>> notificationSettings();

    @GET("menu_items")
    Response<List<MenuItemDTO>> menuItems();

    @GET("ui_sections")
    Response<List<UiSectionDTO>> uiSections();

    /**
     * Gson fills a flat Map<String, String> from a JSON object of translation keys to texts.
     */
    @GET("translations")
    Response<Map<String, String>> translations();

    /**
     * Action type names come back as plain strings.
     */
    @GET("disabled_action_types")
    Response<List<String>> disabledActionTypes();

    @GET("theme")
    Response<ThemeDTO> theme();

    @GET("surveys")
    Response<List<SurveyDTO>> surveys();

    @GET("leaderboard")
    Response<List<LeaderboardDTO>> leaderboard();

    @GET("meetings/time_slots")
    Response<List<MeetingTimeSlotDTO>> meetingTimeSlots();

    @GET("creatives/launch_screens")
    Response<List<CreativeDTO>> launchScreens();

    /**
     * Each null argument, such as locationId, is left out of the query.
     */
    @GET("features/available")
    Response<List<FeatureDTO>> availableFeatures(@Query("start") String start, @Query("finish") String finish, @Query("location_id") Long locationId);

    /**
     * The map body goes out as JSON with its keys as written.
     */
    @POST("meetings/availability")
    Response<List<MeetingTimeSlotDTO>> scheduleAvailability(@Body Map<String, Object> scheduleAvailabilityForm);

    // Users

    @GET("users/lookup")
    Response<UserDTO> user(@Query("id") Long id, @Query("email") String email);

    @POST("users")
    Response<UserDTO> createUser(@Body Map<String, Object> userForm);

    /**
     * The id goes in the path and the form map in the JSON body.
     */
    @PUT("users/{id}")
    Response<UserDTO> updateUser(@Path("id") long userId, @Body Map<String, Object> userForm);

    /**
     * exhibitorId is a boxed Long used in the path, where Retrofit rejects null. userId and notes
     * travel in the query, and a null notes is omitted.
     */
    @POST("exhibitors/{exhibitor_id}/leads")
    Response<LeadDTO> addLead(@Path("exhibitor_id") Long exhibitorId, @Query("user_id") long userId, @Query("notes") String notes);

    // The signed-in user's own things

    @GET("my/contacts")
    Response<List<UserDTO>> myContacts();

    @GET("my/exhibitors")
    Response<List<ExhibitorDTO>> myExhibitors();

    /** Ids of the exhibitors the user follows. */
    @GET("my/followed_exhibitors")
    Response<List<Long>> followedExhibitors();

    @GET("my/schedule")
    Response<MyScheduleDTO> mySchedule();

    @GET("my/post_likes")
    Response<List<PostLikeDTO>> postLikes();

    /** Every interest tag, each marked selected when the user has it. */
    @GET("my/tags")
    Response<List<TagDTO>> accountTags();

    /**
     * Map body with keys as written; the reply is parsed as a MessageDTO.
     */
    @POST("messages")
    Response<MessageDTO> createMessage(@Body Map<String, Object> message);

    /**
     * A DTO request body, so its fields are serialized in snake case, for example actionType as
     * "action_type".
     */
    @POST("actions")
    Response<ActionDTO> createAction(@Body ActionDTO action);

    /**
     * Each map entry becomes one part named by its key, and each RequestBody value carries its own
     * content type.
     */
    @Multipart
    @POST("posts")
    Response<PostDTO> createPost(@PartMap Map<String, RequestBody> postForm);

    /**
     * Same part map as createPost, sent as a PUT to the post's id.
     */
    @Multipart
    @PUT("posts/{id}")
    Response<PostDTO> updatePost(@Path("id") long postId, @PartMap Map<String, RequestBody> postForm);

    /**
     * Accept and reject differ only in the last path segment, and both parse the reply as a
     * RecommendationDTO.
     */
    @PUT("recommendations/{id}/accept")
    Response<RecommendationDTO> acceptRecommendation(@Path("id") long recommendationId);

    @PUT("recommendations/{id}/reject")
    Response<RecommendationDTO> rejectRecommendation(@Path("id") long recommendationId);
}
