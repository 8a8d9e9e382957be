/*
 * Builds and animates the options overlay reached from the main menu. start lays out a title bar
 * with cancel and keys buttons, and a panel with audio and rumble toggles and a language picker;
 * Assets.compact switches it to a stacked layout. onEnable slides the far camera onto the close
 * camera's pose, hands over through CameraSwitchCallback and slides the stage into place, and
 * onDisable slides the stage back and detaches it. itemActivated applies each choice to the
 * platform, Assets or Localizer and saves the settings.
 */
package unnamed;

import java.io.DataOutputStream;

public class OptionsScreen2 extends Component implements MenuItemListener
{
	private ImageMenuItem cancelButton;
	private MenuItem keysButton;
	private ImageMenuItem leftArrow;
	private ImageMenuItem rightArrow;
	private ToggleButton audioButton;
	private ToggleButton rumbleButton;
	private Label2 titleLabel;
	private TextMenuItem languageLabel;
	private ButtonGroup options;
	private Node2 background;
	
	private Node2 stage;
	
	public void start()
	{
		closeCamera = findEntity( "close camera" );
		farCamera = findEntity( "far camera" );
		stage = Node2.create();
		panel = Panel.create( "9patch_greenbox_big.png", 0xff495240 );
				
		background = Sprite3.create( "background_greebox_infinite.png" );
		// If the background image is missing, a generated backdrop a sixth of the screen tall is
		// used instead.
		if ( background == null ) {
			background = Assets.createBackdrop( AppCanvas.screenHeight / 6  );
		}
		background.setScale( AppCanvas.screenWidth, 1 );
		background.setAnchorPoint( 0, 50 );
	
		cancelButton = Assets.createIcon( "icon_cancel.png", this );
		cancelButton.setAnchorPoint( 0, 100 );
		
		// In compact mode the cancel button sits level with the main menu's background instead of
		// near the bottom of the screen, and the title and keys button are placed relative to it.
		if ( !Assets.compact ) {
			cancelButton.setPosition( 5, AppCanvas.screenHeight - 10 );
		}
		else {
			cancelButton.setPosition( 5,
				((MainMenuScreen)getEntityComponent( MainMenuScreen.class ) ).background.position.y + cancelButton.height / 2 );
		}
		keysButton = Assets.createIcon( "icon_keyboard.png", this );
		keysButton.setAnchorPoint( 100, 100 );
		keysButton.setPosition( AppCanvas.screenWidth - 5, cancelButton.position.y );
		stage.addChild(  keysButton, 1 );
		
		titleLabel = Label2.create(
				Utils.toUpper( Localizer.translate( "Options", false ) ), "tank_menu_font.fnt" ); 
		titleLabel.setAnchorPoint( 50, 50 );
		titleLabel.setPosition( (int)( AppCanvas.screenWidth * 0.5 ),
								cancelButton.position.y - cancelButton.height / 2 );
		
		background.setPosition( 0, titleLabel.position.y );
		
		panel.setPosition( AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2 );
										 
		// Width is the larger of 80% of the screen and seven cancel-button widths, capped at the
		// screen width: a 240-pixel screen with 40-pixel icons gives min(240, max(192, 280)) =
		// 240.
		panel.width = Math.min( AppCanvas.screenWidth, Math.max( (int)( AppCanvas.screenWidth * 0.8 ), cancelButton.width * 7 ) );
		panel.height = (int)( cancelButton.height * 1.5 );
		
		if ( Assets.compact ) {
			// The compact layout stacks its rows, so the panel is at least half the screen tall,
			// or three icon widths plus twice the padding if that is larger.
			panel.height = Math.max( AppCanvas.screenHeight / 2, cancelButton.width * 3 + ( panel.getPadding() << 1 ) );
		}
		
		
		audioButton = Assets.createToggle(
				"icon_audio_off.png", "icon_audio_on.png", this );
		audioButton.setAnchorPoint( 0, 50 );
		audioButton.setPosition( panel.getPadding() << 1, panel.height / 2 );
		// Toggle state 1 means muted, the same meaning itemActivated uses when it calls setMuted.
		audioButton.setState( Platform.getInstance().isMuted() ? 1 : 0 );
		
		rumbleButton = Assets.createToggle(
				"icon_rumble_on.png", "icon_rumble_off.png", this );
		rumbleButton.setAnchorPoint( 0, 50 );
		rumbleButton.setPosition( audioButton.position.x + audioButton.width + 10, audioButton.position.y );
		// Rumble state 1 means rumble on, the inverse of Assets.rumbleOff.
		rumbleButton.setState( Assets.rumbleOff ? 0 : 1 );
		// Width left for the language picker after the padding and the two toggles with their
		// 10-pixel gaps: outside compact mode, a 400-pixel panel with padding 10 and 40-pixel
		// icons gives 400 - 40 - 100 = 260.
		int rightLength = panel.width - panel.getPadding() * ( Assets.compact ? 2 : 4 )
						 - ( ( audioButton.width + 10 ) << 1 );
		
		leftArrow = Assets.createIcon( "icon_arrow_left.png", this );
		leftArrow.setAnchorPoint( 0, 50 );
		leftArrow.setPosition( rumbleButton.position.x + rumbleButton.width + 10,
												   rumbleButton.position.y );
		
		rightArrow = Assets.createIcon( "icon_arrow_right.png", this );
		rightArrow.setAnchorPoint( 0, 50 );
		rightArrow.setPosition( leftArrow.position.x + rightLength - rumbleButton.width,
			 leftArrow.position.y );
		
		Panel languageBackground = Panel.create( "transparent.png", 0x33333333 );
		languageBackground.setAnchorPoint( 0, 50 );
		languageBackground.width = (int)Math.max( rightLength - ( Assets.compact ? 0 : rumbleButton.width ), titleLabel.width * 1.3 );
		languageBackground.height = (int)( audioButton.height * 0.7 );
		languageBackground.setPosition( leftArrow.position.x + leftArrow.width / 2, rumbleButton.position.y );
		panel.addChild( languageBackground, -3 );
		
		languageLabel = TextMenuItem.create( Label2.create( Localizer.getLanguageName(),
				"tank_menu_font.fnt" ), this );
		
		languageLabel.setPosition( languageBackground.width / 2, languageBackground.height / 2 );
		languageBackground.addChild( languageLabel );
		
		if ( Assets.compact ) {
			options = ButtonGroup.create( new MenuItem[] { audioButton, rumbleButton } );
			panel.addChild( leftArrow );
			panel.addChild( rightArrow );
		}
		else {
			options = ButtonGroup.create( new MenuItem[] { audioButton, rumbleButton, leftArrow, rightArrow } );
		}
		// Keyboard focus navigation is on only when the device has no pointer events.
		options.keyboardNavigation = !AppCanvas.pointerEvents;
		options.wrapAround = false;
		
		panel.addChild( options, -2 );
		
		// Compact mode replaces the row layout set above: the language row goes in the upper
		// quarter, rumble at the centre and audio in the lower quarter, with the arrows at the
		// panel edges.
		if ( Assets.compact ) {
			languageBackground.setAnchorPoint( 50, 50 );
			languageBackground.setPosition( panel.width / 2, panel.height / 2 - panel.height / 4 );
			leftArrow.setPosition( panel.getPadding(), languageBackground.position.y );
			rightArrow.setAnchorPoint( 100, 50 );
			rightArrow.setPosition( panel.width - panel.getPadding(), languageBackground.position.y );
			audioButton.setPosition( panel.width / 2, panel.height / 2 + panel.height / 4 );
			rumbleButton.setPosition( panel.width / 2, panel.height / 2 );
			
			audioButton.setAnchorPoint( 50, 50 );
			rumbleButton.setAnchorPoint( 50, 50 );
		}
		
		stage.addChild( panel );
		
		stage.addChild( background );
		stage.addChild( titleLabel );
		stage.addChild( cancelButton );
		
	}
	
	public void onEnable()
	{
		setKeysEnabled( true );
		
		// Copied before the animation moves the far camera, so the callback can restore its
		// starting pose.
		final Vec3 position = farCamera.getWorldPosition().copy();
		final Quaternion rotation = farCamera.rotation.copy();

		// Moves and rotates the far camera onto the close camera at the same time over
		// Assets.slideSpeed, and then fires the camera switch.
		farCamera.runAction( SequenceEffect.create(		
			new Effect[]{
				ParallelEffect.create( new Effect[] {
					OneWayPath.create( closeCamera.position2, Assets.slideSpeed ),
					RotationLerpEffect.create( closeCamera.rotation.toEulerAngles(), Assets.slideSpeed ),
				}),
				TriggerEffect.create(
					new CameraSwitchCallback( this, position, rotation )
						
				)
			}
		));
		
		MainCanvas.screen.addChild( stage );
		// The stage starts offset so that its background lines up with the main menu's background,
		// and then slides to the origin.
		stage.setPosition( 0, ((MainMenuScreen)getEntityComponent( MainMenuScreen.class ) ).background.position.y - background.position.y );
		 
		stage.runAction( PointLerpEffect.create(
			Point2.of( 0, 0 ), Assets.slideSpeed
		));
	}
	
	public void onDisable()
	{	
		setKeysEnabled( false );
		
		// Slides back to the same offset used in onEnable, then detaches the stage.
		stage.runAction( SequenceEffect.create( new Effect[] {
				
				PointLerpEffect.create( Point2.of( 0, (
					(MainMenuScreen) getEntityComponent(
						MainMenuScreen.class ) ).background.position.y - background.position.y ),
					Assets.slideSpeed ),
				new RemoveFromParentEffect()
		} ) );
		
	}
	
	public boolean onKeyReleased(int keyCode)
	{
		// In compact mode the arrows are not in the button group, so the left/right keys and 4/6
		// change the language here and consume the key.
		if ( Assets.compact ) {
			if ( keyCode == KeyHandler.keyLeft || keyCode == KeyHandler.keyNum4 ) {
				this.itemActivated( leftArrow );
				return true;
			}
			if ( keyCode == KeyHandler.keyRight || keyCode == KeyHandler.keyNum6 ) {
				this.itemActivated( rightArrow );
				return true;
			}
		}
		if ( keyCode == KeyHandler.softKeyRight )
		{
			// Opens the key binding screen and disables this screen without removing it; the key
			// is still passed on to super.
			addComponent( KeyBindingScreen.class );
			this.setEnabledInternal( false, false );
		}
		else if ( keyCode == KeyHandler.softKeyLeft )
		{
			this.itemActivated( cancelButton );
		}
		return super.onKeyReleased( keyCode );
	}

	public void writeState(DataOutputStream out) {}
	
	public void readState(ContainerReader in) {}
	
	public void itemActivated( Node2 sender )
	{
		// Cancel re-enters the main menu and removes this component; the checks below still run
		// and the settings are still saved.
		if ( sender == cancelButton ) {
			MainMenuScreen menu = (MainMenuScreen)getEntityComponent( MainMenuScreen.class );
			menu.onEnter();
			removeComponent( this );
		}
		if ( sender == keysButton ) {
			onKeyReleased( KeyHandler.softKeyRight );
		}
		// Tapping the language name also steps forward; the title is translated again so it shows
		// in the new language.
		if ( sender == rightArrow || sender == languageLabel ) {
			Localizer.nextLanguage();
			languageLabel.setText( Localizer.getLanguageName() );
			titleLabel.setText( Utils.toUpper( Localizer.translate( "Options", false ) ) );
		}
		
		if ( sender == leftArrow ) {
			Localizer.previousLanguage();
			languageLabel.setText( Localizer.getLanguageName() );
			titleLabel.setText( Utils.toUpper( Localizer.translate( "Options", false ) ) );
		}
		if ( sender == audioButton ) {
		
			// Unmuting starts one of the numbered music tracks if none is playing, as .ogg in
			// Android mode and as .mid otherwise.
			Platform.getInstance().setMuted( audioButton.state == 1 );		
			if ( !Platform.getInstance().isMuted() && !Platform.getInstance().isMusicPlaying() ) {
				Platform.getInstance().loopMusic( "music" + AppCanvas.randomInt( 1, 3 ) + ( AppCanvas.androidMode ? ".ogg" : ".mid" ) );
			}
		}
		if ( sender == rumbleButton ) {
			Assets.rumbleOff = ( rumbleButton.state == 0 );

			// Turning rumble on calls Assets.vibrate(100) right away.
			if ( !Assets.rumbleOff )
			{
				Assets.vibrate( 100 );
			}
		}
		
		// Runs after every activation, including cancel and language changes.
		Utils.saveSettings();
	}
	
	SceneNode farCamera;
	SceneNode closeCamera;
	
	private Panel panel;
}
