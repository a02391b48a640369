/*
 * Routes raw input text to one parser, chosen by an int command code from
 * SelbevanParserCommandsInterface, and hands back that parser's result as a plain Object for the
 * caller to cast. Each call creates a new parser, so no state carries over from one call to the
 * next.
 */
package com.prinevio.framework.v2.parser.manager;

import com.prinevio.framework.v2.parser.ADummyParser;
import com.prinevio.framework.v2.parser.DirectiveDashboardParser;
import com.prinevio.framework.v2.parser.EducationContentParser;
import com.prinevio.framework.v2.parser.EducationMenuParser;
import com.prinevio.framework.v2.parser.InboxParser;
import com.prinevio.framework.v2.parser.TreatmentplanGetAllDataParser;

public class SelbevanParserManager {

    /**
     * episodeId is read only by the education menu case; every other parser gets just the input.
     * EDUCATION_SUB_MENU_PARSER and any code not listed both return null, so callers must check
     * for null before casting.
     */
    public Object parse(int parserCommand, String input, String episodeId ) {
        switch (parserCommand) {
            case SelbevanParserCommandsInterface.DUMMY_PARSER: {
                return new ADummyParser().parse(input);
            }
            case SelbevanParserCommandsInterface.EDUCATION_MENU_PARSER: {
                EducationMenuParser parser = new EducationMenuParser(episodeId);
                return parser.parse(input);
            }
            case SelbevanParserCommandsInterface.EDUCATION_SUB_MENU_PARSER: {
                return null;
            }
            case SelbevanParserCommandsInterface.EDUCATION_MENU_CONTENT_PARSER: {
                EducationContentParser parser = new EducationContentParser();
                return parser.parse(input);
            }
            // The treatment plan and inbox parsers are entered through parser(), not parse().
            case SelbevanParserCommandsInterface.TREATMENTPLAN_PARSER: {
                TreatmentplanGetAllDataParser parser = new TreatmentplanGetAllDataParser();
                return parser.parser(input);
            }

            case SelbevanParserCommandsInterface.DIRECTIVE_DASHBOARD_PARSER: {
                DirectiveDashboardParser parser = new DirectiveDashboardParser();
                return parser.parse(input);
            }
            case SelbevanParserCommandsInterface.INBOX_PARSER: {
                InboxParser parser = new InboxParser();
                return parser.parser(input);
            }
        }
        return null;
    }

}
