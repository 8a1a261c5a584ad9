/*
 * Renders a Mustache template held in a Spring resource as HTML into a servlet response, with a
 * fixed string map as the data. The compiler is built once per renderer and resolves partial names
 * through the supplied map via getPartialTemplate. The main template is read and compiled again on
 * each render call.
 */
package com.torrotro.deployit.util;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class MustacheRenderer {

    private static final Logger logger = LoggerFactory.getLogger(MustacheRenderer.class);

    private final Resource templateResource;
    private final Map<String, Resource> partials;
    private final Map<String, String> context;
    private final Mustache.Compiler compiler;

    public MustacheRenderer(final Resource templateResource,
                            Map<String, Resource> partials,
                            final Map<String, String> context) {
        this.templateResource = templateResource;
        this.context = context;
        this.partials = partials;
        // Output is HTML-escaped, an empty string counts as false in sections, and missing keys
        // render as empty text.
        compiler = Mustache.compiler()
                .escapeHTML(true)
                .emptyStringIsFalse(true)
                .defaultValue("")
                .withLoader(this::getPartialTemplate);
    }

    protected Template createTemplate(final Resource template) throws IOException {
        // The reader uses the platform default charset and is closed once compilation finishes.
        try (InputStreamReader reader = new InputStreamReader(template.getInputStream())) {
            return compiler.compile(reader);
        }
    }

    public void render(HttpServletResponse response) throws IOException {
        Writer writer = response.getWriter();
        response.setContentType("text/html");
        Template template = createTemplate(templateResource);
        template.execute(context, writer);
    }

    private Reader getPartialTemplate(String name) throws IOException {
        Resource partial = partials.get(name);
        // An unknown partial name is logged and replaced by visible placeholder text, so
        // compilation continues instead of failing.
        if (partial == null) {
            logger.error("Missing partial template '{}'", name);
            return new StringReader(String.format("<missing partial template '%s'>", name));
        }
        return new InputStreamReader(partial.getInputStream());
    }

}
