package melnevex.lib.ookbeeme.api;

/**
 * What a Facebook trial offer is keyed by: the Facebook post, a friend's id, or an offer code.
 */
public enum OfferCodeType {
    FacebookPostId,
    FacebookFriendId,
    FacebookOfferCode
}
