// Part of the stand-in for the app's back end: one endpoint, registered on a path with
// StandInServer.api (encrypted protocol) or StandInServer.plain (plain HTTP, e.g. file downloads).
package standin;

@FunctionalInterface
public interface Endpoint {
    /** Computes the reply from the request and req.server().data(). A thrown exception becomes a 500. */
    Reply handle(Request req) throws Exception;
}
