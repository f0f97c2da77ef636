package melnevex.lib.ookbeeme.service.payment;

/**
 * A saved credit card of the user.
 */
public class CreditCard {
}
