package melnevex.lib.ookbeeme.model

/**
 * Body of a restore-purchase entry of the user event log.
 */
class LogRestorePurchaseBody
