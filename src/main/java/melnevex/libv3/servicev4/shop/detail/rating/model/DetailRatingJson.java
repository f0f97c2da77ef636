/*
 * ApiResponse subtype whose type parameter is DetailRatingDataEntity, a set of read-only rating
 * fields that Gson fills by reflection.
 */
package melnevex.libv3.servicev4.shop.detail.rating.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Rating of an item: the overall rating and the number of votes for each of 1 to 5 stars.
 */
public class DetailRatingJson extends ApiResponse<DetailRatingJson.DetailRatingDataEntity> {

    public static class DetailRatingDataEntity {
        /**
         * overallRating is taken as sent and is not derived from the counts. For example, rate5 =
         * 3 and rate1 = 1 need not arrive with 4.0, their mean of (15 + 1) / 4.
         */
        @SerializedName("overallRating")
        private float overallRating;
        /**
         * An absent count stays 0, and a non-integral count such as 2.5 fails int parsing.
         */
        @SerializedName("rate1")
        private int rate1;
        @SerializedName("rate2")
        private int rate2;
        @SerializedName("rate3")
        private int rate3;
        @SerializedName("rate4")
        private int rate4;
        @SerializedName("rate5")
        private int rate5;

        public float getOverallRating() {
            return overallRating;
        }

        public int getRate1() {
            return rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public int getRate4() {
            return rate4;
        }

        public int getRate5() {
            return rate5;
        }
    }
}
