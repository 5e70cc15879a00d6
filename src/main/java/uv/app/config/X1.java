package uv.app.config;

/** The phone screen's name for the user session: X1.UID and UserSession.UID are one field. */
public class X1 extends UserSession {
}
