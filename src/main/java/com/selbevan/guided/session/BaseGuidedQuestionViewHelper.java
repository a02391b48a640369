/*
 * Public class that declares no fields, constructors or methods of its own.
 */
package com.selbevan.guided.session;

public class BaseGuidedQuestionViewHelper {
}
