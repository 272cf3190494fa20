package stub.bpmengine;

/**
 * An error reply of the BPM engine stand-in: its HTTP status and errorMessage.
 */
class HttpError extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    final int status;

    HttpError(int status, String message)
    {
        super(message);
        this.status = status;
    }

    /** The error's kind, as a task runtime exception records it. */
    String kind()
    {
        return status == 404 ? "NotFound" : status == 409 ? "Conflict" : "BadRequest";
    }
}
