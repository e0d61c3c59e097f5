/*
 * An empty public class declaring no fields, constructors or methods.
 */
package app.login.event;

public class LoginFlowMarker {

}
