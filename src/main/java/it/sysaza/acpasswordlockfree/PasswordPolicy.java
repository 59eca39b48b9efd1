package it.sysaza.acpasswordlockfree;

import android.content.res.AssetManager;

import edu.vt.middleware.password.AlphabeticalSequenceRule;
import edu.vt.middleware.password.CharacterCharacteristicsRule;
import edu.vt.middleware.password.DigitCharacterRule;
import edu.vt.middleware.password.LengthRule;
import edu.vt.middleware.password.LowercaseCharacterRule;
import edu.vt.middleware.password.MessageResolver;
import edu.vt.middleware.password.NonAlphanumericCharacterRule;
import edu.vt.middleware.password.NumericalSequenceRule;
import edu.vt.middleware.password.Password;
import edu.vt.middleware.password.PasswordData;
import edu.vt.middleware.password.PasswordGenerator;
import edu.vt.middleware.password.PasswordValidator;
import edu.vt.middleware.password.QwertySequenceRule;
import edu.vt.middleware.password.RepeatCharacterRegexRule;
import edu.vt.middleware.password.RuleResult;
import edu.vt.middleware.password.UppercaseCharacterRule;
import edu.vt.middleware.password.WhitespaceRule;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

// Validates passwords against a set of rules
// and generates random passwords compliant with the character rules

public final class PasswordPolicy
{
	
	// ArrayList<CharacterRule> used to generate a compliant random password
	private ArrayList  characterRules;
	/**
	 * Holds only the messages of the last validatePassword call.
	 */
	private StringBuilder messages;
	private PasswordValidator validator;

	/**
	 * Shared by the length rule and by generatePassword, so generated passwords always meet the
	 * minimum.
	 */
	private static int minLength = 8;

	protected PasswordPolicy()
	{
		this.messages          = new StringBuilder();
	
		ArrayList ruleList = new ArrayList();
	
		// rule 1: length of password
		LengthRule        lengthRule = new LengthRule(minLength,16);
		// Accepts 8 to 16 characters inclusive.
		ruleList.add(lengthRule);
	
	    // rule 2: don't allow whitespace
	    WhitespaceRule wsRule = new WhitespaceRule();                
	    ruleList.add(wsRule);
	
	    // rule 3: include at least 3 of the following 4 rules
	    CharacterCharacteristicsRule charRule = new CharacterCharacteristicsRule();
	
	    // define the individual rules that comprise the character
	    // requirements for a valid password
	    DigitCharacterRule            digitRule = new DigitCharacterRule(1);
	    NonAlphanumericCharacterRule  nonAlphaRule = new NonAlphanumericCharacterRule(1);
	    UppercaseCharacterRule        upperRule = new UppercaseCharacterRule(1);
	    LowercaseCharacterRule        lowerRule = new LowercaseCharacterRule(1);
	
	    // add the individual character rules to the character
	    // characteristics rule
	    charRule.getRules().add(digitRule);
	    charRule.getRules().add(nonAlphaRule);
	    charRule.getRules().add(upperRule);
	    charRule.getRules().add(lowerRule);
	
	    // require 3 of the 4 rules defined in the character
	    // characteristics rule
	    charRule.setNumberOfCharacteristics(3);               
	
	    ruleList.add(charRule);                
	
	    // rule 4: don't allow alphabetical sequences
	    AlphabeticalSequenceRule alphaSeqRule = new AlphabeticalSequenceRule();               
	    ruleList.add(alphaSeqRule);                
	
	    // rule 5: don't allow numerical sequences of length 3
	    NumericalSequenceRule numSeqRule = new NumericalSequenceRule(3,true);               
	    // Rejects runs of 3 consecutive digits, such as "123".
	    ruleList.add(numSeqRule);
	
	    // rule 6: don't allow qwerty sequences
	    QwertySequenceRule qwertySeqRule = new QwertySequenceRule();               
	    ruleList.add(qwertySeqRule);                
	
	    // rule 7: don't allow 4 repeat characters
	    RepeatCharacterRegexRule repeatRule = new RepeatCharacterRegexRule(4);	                
	    // Rejects a character repeated 4 times, such as "aaaa".
	    ruleList.add(repeatRule);                               
	
	    // Italian messages are loaded from assets when the locale is Italian,
	    // the validator's default messages are used otherwise
	    MessageResolver resolver = null;
	    try {
	    	Properties props = new Properties();
			// Inside the try, so an unset app context or a missing asset falls back to the default
			// messages instead of failing construction.
			AssetManager assetManager= FileManager.appContext.getAssets();

	    	// Only the "it" language loads the file; every other locale skips it.
	    	if(Locale.getDefault().getLanguage().equals("it")) {

				InputStream messages = assetManager.open("it-pwd_msg.properties");
				props.load(messages);
				messages.close();
				resolver = new MessageResolver(props);
	    	}
		} catch (Exception e) {
			resolver = null;
		}

	    if(resolver != null){ 
	    	
			validator = new PasswordValidator(resolver,ruleList);
		}
		else
		{
			validator = new PasswordValidator(ruleList);
		}
	
	    // secondo array con i soli character rule, usato per generare password
	    this.characterRules = new ArrayList();
	    this.characterRules.add(digitRule);
	    this.characterRules.add(nonAlphaRule);
	    this.characterRules.add(upperRule);
	    this.characterRules.add(lowerRule);		
	}
	
	protected final String getMessages()
	{
		return(this.messages.toString());
	}
	
	protected final boolean validatePassword(final String password)
	{
	    PasswordData passwordData = new PasswordData(new Password(password));        
	    // fetch results
	    RuleResult result = this.validator.validate(passwordData);        
	
	    StringBuilder messageText = new StringBuilder();
	    List<String> messageArray = this.validator.getMessages(result);

	    // Replaced on each call, so getMessages is empty after a valid password.
	    this.messages = new StringBuilder();
	    
	    for(String message : messageArray)
	    {
	    	// Each message ends with "\n", one per line.
	    	messageText.append(message + "\n");
	    }
	
	    this.messages.append(messageText.toString());

	    return(result.isValid());
	}
	
	protected final String generatePassword()
	{
	    PasswordGenerator passwordGenerator = new PasswordGenerator();            
	    // Always exactly minLength (8) characters, inside the 8 to 16 length rule.
	    return(passwordGenerator.generatePassword(minLength,this.characterRules));		
	}	
}
