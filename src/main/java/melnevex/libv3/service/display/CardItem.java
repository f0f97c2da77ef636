/*
 * The contract for anything shown as a card: a title and an image URL.
 */
package melnevex.libv3.service.display;

public interface CardItem {
    String getTitle();

    String getImageUrl();
}
