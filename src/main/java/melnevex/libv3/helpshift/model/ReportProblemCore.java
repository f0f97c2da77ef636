package melnevex.libv3.helpshift.model;

/**
 * Answer of a problem report; the same envelope as ReportResponse, which HelpShiftFragment reads.
 */
public class ReportProblemCore extends ReportResponse {
}
