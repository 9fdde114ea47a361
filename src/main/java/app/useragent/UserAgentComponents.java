/*
 * Builds container definitions that each contribute one UserAgentEntry to the set of entries.
 * forEntry fixes the version up front, while forContext declares a required Context dependency and
 * computes the version only when the container runs the factory.
 */
package app.useragent;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentDefinition;
import components.ComponentDependency;

public abstract class UserAgentComponents {

    public static ComponentDefinition forEntry(String agenName, String version) {
        return ComponentDefinition.intoSet(UserAgentEntry.create(agenName, version), UserAgentEntry.class);
    }

    public static ComponentDefinition forContext(String agenName, AgentResolver resolver) {
        return ComponentDefinition.intoSetBuilder(UserAgentEntry.class)
                .add(ComponentDependency.required(Context.class))
                .factory(c -> resolveEntry(agenName, resolver, c))
                .build();
    }

    /**
     * The resolver receives the container's Context, and whatever string it returns is passed
     * unchanged to create as the version.
     */
    private static UserAgentEntry resolveEntry(String agenName, AgentResolver resolver, ComponentContainer c) {
        String version = resolver.resolve(c.get(Context.class));
        return UserAgentEntry.create(agenName, version);
    }

    public interface AgentResolver {

        String resolve(Object delegate);
    }
}
